/*
 * Declares a single refresh callback, visible only inside this package.
 */
package com.obribex.view.banner;

interface Refreshable {

    void refresh();
}
