/*
 * Single-method callback that tells a listener an operation has completed.
 */
package com.seldelio.myapplication.listener;

public interface LockListener {
    void onComplete();
}
