package com.beldedex.whmcs;

/**
 * Error listener that drops every failure, so callers get no callback at all.
 */
class NoOpErrorListener implements com.a.a.x {
    final MainActivity activity;
    NoOpErrorListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void a(com.a.a.ad volleyError) {
        // errors are ignored
    }
}
