package com.tf.jdlexpense.data;

public final class R {
    private R() {}
}
