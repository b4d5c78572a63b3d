package com.bumptech.glide;

public final class R {
    public static final class anim extends com.pelvetro.telvevia.R.anim {}
    public static final class animator extends com.pelvetro.telvevia.R.animator {}
    public static final class attr extends com.pelvetro.telvevia.R.attr {}
    public static final class bool extends com.pelvetro.telvevia.R.bool {}
    public static final class color extends com.pelvetro.telvevia.R.color {}
    public static final class dimen extends com.pelvetro.telvevia.R.dimen {}
    public static final class drawable extends com.pelvetro.telvevia.R.drawable {}
    public static final class id extends com.pelvetro.telvevia.R.id {}
    public static final class integer extends com.pelvetro.telvevia.R.integer {}
    public static final class interpolator extends com.pelvetro.telvevia.R.interpolator {}
    public static final class layout extends com.pelvetro.telvevia.R.layout {}
    public static final class plurals extends com.pelvetro.telvevia.R.plurals {}
    public static final class string extends com.pelvetro.telvevia.R.string {}
    public static final class style extends com.pelvetro.telvevia.R.style {}
    public static final class xml extends com.pelvetro.telvevia.R.xml {}
    public static final class styleable extends com.pelvetro.telvevia.R.styleable {}
}
