/*
 * Runs JUnit 4 checks on the shared ResponseParser and TokenManager instances and on the static
 * CoordinateConverter. Each test feeds fixed input and compares it with a known result, and no
 * test relies on state left by another.
 */
package com.dralelia.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dralelia.control.util.CoordinateConverter;
import com.dralelia.model.crypto.TokenManager;
import com.dralelia.model.parse.ResponseParser;

import org.junit.Test;

/** The rules the screens rest on: reading answers, the token, coordinates. */
public class ModelRulesTest {
    private final ResponseParser parser = ResponseParser.getInstance();

    @Test
    public void parserReadsKeysNestedValuesAndRet() {
        // The body holds a top-level ret and msg, a nested data object two levels deep, and a key
        // whose value is JSON null, so one answer exercises every lookup path.
        String body = "{\"ret\":201,\"msg\":\"busy\",\"data\":{\"driver\":{\"lat\":38.5}},\"x\":null}";
        assertEquals(201, parser.getCode(body));
        assertEquals("busy", parser.getMessage(body));
        // getData returns the data object as text, and getValue works on that text, so nested
        // values are reached one level at a time by chaining calls.
        assertEquals("38.5", parser.getValue(parser.getValue(parser.getData(body), "driver"), "lat"));
        // A JSON null comes back as the text "null", while a real Java null marks only an absent
        // key, input that is not JSON, or null input.
        assertEquals("null", parser.getValue(body, "x"));
        assertNull(parser.getValue(body, "missing"));
        assertNull(parser.getValue("<html>", "ret"));
        assertNull(parser.getValue(null, "ret"));
        // With no ret key, getCode gives -1 rather than throwing.
        assertEquals(-1, parser.getCode("{\"msg\":\"no ret\"}"));
    }

    @Test
    public void tokenIsTheHexMd5AndNullOrEmptyGivesNothing() {
        // Null and empty input both give the empty string, not null.
        assertEquals("", TokenManager.getInstance().encode(null));
        assertEquals("", TokenManager.getInstance().encode(""));
        assertEquals("15cc41c9fa82806a0b7ef2ada7c86574", TokenManager.getInstance().encode("t0k3n"));
    }

    @Test
    public void baiduPointConvertsToMapCoordinates() {
        // BD-09 (39.915, 116.404) is GCJ-02 (39.90865673957631, 116.39762729119315)
        double[] p = CoordinateConverter.convert(39.915, 116.404);
        // The 1e-9 tolerance keeps floating-point rounding in the conversion from failing the
        // test, while any real error in the formula still shows.
        assertEquals(39.90865673957631, p[0], 1e-9);
        assertEquals(116.39762729119315, p[1], 1e-9);
    }
}
