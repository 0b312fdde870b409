// Stand-in for the coolerfall download library's Priority (not the real library); stored only.
package com.coolerfall.download;

public enum Priority {
    LOW, NORMAL, HIGH
}
