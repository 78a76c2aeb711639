/*
 * Unchecked exception type with no fields, constructors or message of its own.
 */
package com.obsavel.videoeditor.util.nineold.util;

public class NoSuchPropertyException extends RuntimeException {
}
