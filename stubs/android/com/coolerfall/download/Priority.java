// Stand-in for the coolerfall download library's Priority (not the real library); the request builder takes it and ignores it.
package com.coolerfall.download;

public enum Priority {
    HIGH
}
