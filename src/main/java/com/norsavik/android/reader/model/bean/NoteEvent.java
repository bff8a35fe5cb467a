/*
 * Declares no fields or methods, so instances carry no data.
 */
package com.norsavik.android.reader.model.bean;

public class NoteEvent {

}
