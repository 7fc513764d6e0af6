package com.bralerix.zallerio.model;

// A cool font: the letters a-z and A-Z drawn in its own characters
public class ZalleRioResouce {
    public final String key;
    public final String name;
    public final String[] lower;
    public final String[] upper;

    public ZalleRioResouce(String key, String name, String[] lower, String[] upper) {
        this.key = key;
        this.name = name;
        this.lower = lower;
        this.upper = upper;
    }
}
