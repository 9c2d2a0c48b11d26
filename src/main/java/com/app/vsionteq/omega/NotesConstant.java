package com.app.vsionteq.omega;

/**
 * Declares no fields or methods, so it provides no constants.
 */
public class NotesConstant {
}
