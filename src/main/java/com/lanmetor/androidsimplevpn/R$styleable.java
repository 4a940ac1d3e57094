package com.lanmetor.androidsimplevpn;

public abstract class R$styleable
{

    /**
     * Attribute ids for RatingBar in index order; each RatingBar_* constant below is a position in
     * this array, from 0 to 8, so both must change together.
     */
    public static final int RatingBar[] = {
        com.lanmetor.androidsimplevpn.R.attr.clickable, com.lanmetor.androidsimplevpn.R.attr.starCount, com.lanmetor.androidsimplevpn.R.attr.starEmpty, com.lanmetor.androidsimplevpn.R.attr.starFill, com.lanmetor.androidsimplevpn.R.attr.starHalf, com.lanmetor.androidsimplevpn.R.attr.starImageSize, com.lanmetor.androidsimplevpn.R.attr.starPadding, com.lanmetor.androidsimplevpn.R.attr.starStep, com.lanmetor.androidsimplevpn.R.attr.stepSize
    };
    public static final int RatingBar_clickable = 0;
    public static final int RatingBar_starCount = 1;
    public static final int RatingBar_starEmpty = 2;
    public static final int RatingBar_starFill = 3;
    public static final int RatingBar_starHalf = 4;
    public static final int RatingBar_starImageSize = 5;
    public static final int RatingBar_starPadding = 6;
    public static final int RatingBar_starStep = 7;
    public static final int RatingBar_stepSize = 8;
}
