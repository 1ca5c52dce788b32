package com.prilavia.daoxila.utils.svg_parser;

/**
 * Represents a failure during the parse of an SVG/AndroidVector document.
 */
public class SVGParseException extends RuntimeException {
    /**
     * Unchecked, so parsing code can throw it without declaring it.
     */
    public SVGParseException(String message) {
        super(message);
    }

    public SVGParseException(String message, Throwable cause) {
        super(message, cause);
    }

    public SVGParseException(Throwable cause) {
        super(cause);
    }
}
