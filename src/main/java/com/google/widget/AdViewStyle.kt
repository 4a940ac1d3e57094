/*
 * Empty abstract type that setStyles takes as its parameter.
 */
package com.google.widget

abstract class AdViewStyle {
}
