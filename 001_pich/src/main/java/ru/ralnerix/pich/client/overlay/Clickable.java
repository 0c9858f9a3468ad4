/*
 * Memberless marker annotation for parameters and methods, with default class-file retention.
 */
package ru.ralnerix.pich.client.overlay;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target({ElementType.PARAMETER, ElementType.METHOD})
public @interface Clickable {
}
