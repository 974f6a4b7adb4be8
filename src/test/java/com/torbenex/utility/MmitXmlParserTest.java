/*
 * Plain JUnit tests of MmitXmlParser, which hands the tags and values it finds to an
 * IMmitXMLParsed callback. collect appends both arrays from each parse to result, so parse n's
 * tags sit at index 2n and its values at 2n+1.
 */
package com.torbenex.utility;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MmitXmlParserTest {
    private static final String XML = "<apps><app>com.a.one</app><name>One</name><app2>com.b.two</app2><name2>Two</name2></apps>";
    private final List<String[]> result = new ArrayList<>();
    private final IMmitXMLParsed collect = (tags, values) -> {
        result.add(tags);
        result.add(values);
    };

    @Test
    public void parsesTagValuePairsAndLooksUpOneTag() {
        new MmitXmlParser().parseXmlData(XML, collect);
        assertArrayEquals(new String[]{"app", "name", "app2", "name2"}, result.get(0));
        assertArrayEquals(new String[]{"com.a.one", "One", "com.b.two", "Two"}, result.get(1));
        // After a parse, the static lookup returns a tag's value, or "error" when the tag is
        // absent.
        assertEquals("Two", MmitXmlParser.getValueOfTagForOneLevelXML("name2"));
        assertEquals("error", MmitXmlParser.getValueOfTagForOneLevelXML("missing"));
    }

    @Test
    public void withFirstTagKeepsOnlyTheGivenTagsOrReportsEmptyWhenTheFirstTagIsMissing() {
        ArrayList<String> wanted = new ArrayList<>(Arrays.asList("app", "name2"));
        // Text before the first tag is skipped, and only the wanted tags are kept, in document
        // order.
        new MmitXmlParser().parseXmlDataWithFirstTag(wanted, "<apps>", "<header>x</header>" + XML, collect);
        assertArrayEquals(new String[]{"app", "name2"}, result.get(0));
        assertArrayEquals(new String[]{"com.a.one", "Two"}, result.get(1));

        // When the first tag is not found, both arrays come back empty, at indices 2 and 3.
        new MmitXmlParser().parseXmlDataWithFirstTag(wanted, "<games>", XML, collect);
        assertEquals(0, result.get(2).length);
        assertEquals(0, result.get(3).length);
    }

    @Test
    public void aGreaterThanSignInTextIsPartOfTheValue() {
        // A > sign inside text must not end the value, in either parse method.
        String xml = "<apps><app>com.a.one</app><name>1 > 0</name><name2>Two</name2></apps>";
        new MmitXmlParser().parseXmlData(xml, collect);
        assertArrayEquals(new String[]{"com.a.one", "1 > 0", "Two"}, result.get(1));
        new MmitXmlParser().parseXmlDataWithFirstTag(new ArrayList<>(Arrays.asList("name", "name2")), "<apps>", xml, collect);
        assertArrayEquals(new String[]{"1 > 0", "Two"}, result.get(3));
    }
}
