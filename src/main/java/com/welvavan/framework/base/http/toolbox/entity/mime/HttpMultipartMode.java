/*
 * The single header-writing mode the multipart builder accepts; the builder's default is this
 * value.
 */
package com.welvavan.framework.base.http.toolbox.entity.mime;

/**
 * How part headers are written. BROWSER_COMPATIBLE: a Content-Disposition line for every part and
 * a Content-Type line only for file parts, as browsers send forms.
 */
public enum HttpMultipartMode
{
    BROWSER_COMPATIBLE
}
