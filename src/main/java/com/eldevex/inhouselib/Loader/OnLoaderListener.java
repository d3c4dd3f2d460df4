/*
 * Callback base for LoaderView; every method is a no-op to override.
 */
package com.eldevex.inhouselib.Loader;

abstract public class OnLoaderListener {


    public void OnActionButtonClicked() {
    }
    public void OnLoaderShow() {
    }
    public void OnLoaderHide() {
    }
}
