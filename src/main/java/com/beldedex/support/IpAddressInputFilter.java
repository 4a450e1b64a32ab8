/*
 * Input filter that keeps the dedicated IP field to a partial or complete dotted IPv4 address. It
 * builds the text that the edit would produce and returns "" to drop the typed characters if that
 * text fails the pattern or any part is over 255; returning null keeps the edit.
 */
package com.beldedex.support;

import android.text.InputFilter;
import android.text.Spanned;

class IpAddressInputFilter implements InputFilter {
    final ClientProductFragment owner;

    IpAddressInputFilter(ClientProductFragment clientProductFragment) {
        owner = clientProductFragment;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end,
                               Spanned dest, int dstart, int dend) {

        String etResult;
        // Deletions have end equal to start and are always accepted.
        if (end > start) {
            String destTxt = dest.toString();
            etResult = destTxt.substring(0, dstart) + source.subSequence(start, end) + destTxt.substring(dend);
            // Allows one to four groups of one to three digits, each group after the first led by
            // a dot, with a trailing dot allowed: "10.0." passes, while "10..1" and a fifth group
            // fail.
            if (!etResult.matches("^\\d{1,3}(\\.(\\d{1,3}(\\.(\\d{1,3}(\\.(\\d{1,3})?)?)?)?)?)?")) {
                return "";
            } else {
                // split drops trailing empty strings, so "10.0." yields ["10","0"] and never an
                // empty part, while "10.256" is rejected on 256.
                String[] splits = etResult.split("\\.");
                for (int i = 0; i < splits.length; i++) {
                    if (Integer.valueOf(splits[i]) > 255) {
                        return "";
                    }
                }
            }
        }
        return null;
    }
}
