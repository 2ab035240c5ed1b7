/*
 * Declares a back-press callback that returns a boolean result.
 */
package com.norridor.huibase.util;

public interface HandleBackInterface {

    boolean onBackPressed();

}
