package com.torvotia.stroe.vo;

/** An activity of the activity list: the img, title and url of an {@link Act}. */
public class ActEntity extends Act {
}
