package com.tcs.xbrl.presentation.render;

/**
 * Renderer of an instance to PDF; the PDF itself is written by
 * com.tcs.xbrl.light.XBRLProcessorForPDF.
 */
public class PDFRenderer {
}
