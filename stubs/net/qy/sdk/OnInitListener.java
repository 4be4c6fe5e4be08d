// Stand-in for the pay SDK: the answer of its start.
package net.qy.sdk;

public interface OnInitListener {
    void onInit(boolean success, Exception error);
}
