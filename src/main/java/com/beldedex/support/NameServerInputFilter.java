/*
 * Input filter that accepts an edit only while the whole text stays a partial dotted group of up
 * to four numbers, each at most 255. It returns null to keep the edit and an empty string to drop
 * it.
 */
package com.beldedex.support;

import android.text.InputFilter;
import android.text.Spanned;

class NameServerInputFilter implements InputFilter {
  final AddBannedIpFragment host;

  NameServerInputFilter(AddBannedIpFragment host) {
    this.host = host;
  }

  @Override
  public CharSequence filter(CharSequence source, int sourceStart, int end, 
                             Spanned dest, int destStart, int destEnd) {

        // A deletion has end equal to sourceStart and is accepted without checks.
        if (end > sourceStart) {
            String destTxt = dest.toString();
            // Splices the new characters into the current text to test what the field would hold
            // after the edit.
            String resultingTxt = destTxt.substring(0, destStart) +
                                  source.subSequence(sourceStart, end) +
                                  destTxt.substring(destEnd);
            if (!resultingTxt.matches ("^\\d{1,3}(\\.(\\d{1,3}(\\.(\\d{1,3}(\\.(\\d{1,3})?)?)?)?)?)?")) {
                return "";
            } else {
                // split drops trailing empty parts, so 12.34. yields just 12 and 34. Each part has
                // at most three digits, so valueOf cannot overflow; 300 is rejected by the 255
                // check.
                String[] splits = resultingTxt.split("\\.");
                for (int i=0; i<splits.length; i++) {
                    if (Integer.valueOf(splits[i]) > 255) {
                        return "";
                    }
                }
            }
        }
    return null;
  } 
}
