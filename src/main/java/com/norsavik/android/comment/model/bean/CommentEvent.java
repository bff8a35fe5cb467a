/*
 * Empty marker posted on RxBus to mark the comment list stale.
 */
package com.norsavik.android.comment.model.bean;

public class CommentEvent{
}
