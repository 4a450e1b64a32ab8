package com.beldedex.whmcs;

import android.content.Intent;

class SplashTimer extends Thread {

    final SplashActivity splashActivity;

    SplashTimer(SplashActivity splashActivity) {
        this.splashActivity = splashActivity;
    }

    @Override
    public void run()
    {
        try
        {
            // Keeps the splash visible for 1500 ms.
            sleep(1500);
        }
        catch (InterruptedException e)
        {
            e.printStackTrace();
        }
        finally
        {
            // Placed in finally so the main screen opens even if the sleep is interrupted. It is
            // started from this background thread, unless the user has left the splash meanwhile.
            Intent intent = new Intent("com.beldedex.whmcs.MAINACTIVITY");
            if (!splashActivity.isFinishing()) splashActivity.startActivity(intent);
        }
    }
}
