/*
 * Collects an element's attributes as ready-escaped text and its children as nodes, then renders
 * the whole subtree in toString. Each child's toString is called in turn, so nesting is rendered
 * recursively. Keys are not checked for duplicates, so adding a key twice writes it twice.
 */
package com.talsarix.support;

import com.talsarix.util.XmlUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * An XML element under construction: a tag, attributes in the order added, and child elements.
 * toString gives the element's text.
 */
public class XmlNode {
    private final String name;
    private final StringBuffer attributes = new StringBuffer();
    private final List children = new ArrayList();

    public XmlNode(String name) {
        this.name = name;
    }

    public void addAttribute(String key, String value) {
        // Only the value is escaped; the key is written exactly as given.
        attributes.append(' ').append(key).append("=\"").append(XmlUtil.escape(value)).append('"');
    }

    public void addAttribute(String key, int value) {
        addAttribute(key, String.valueOf(value));
    }

    public void addAttribute(String key, double value) {
        addAttribute(key, String.valueOf(value));
    }

    public void addChild(XmlNode child) {
        children.add(child);
    }

    public String toString() {
        StringBuffer b = new StringBuffer("<").append(name).append(attributes);
        // With no children the element closes itself, for example <seat id="3"/>.
        if (children.isEmpty())
            return b.append("/>").toString();
        b.append(">\n");
        // Each child goes on its own line, so a node a with one empty child b renders as
        // "<a>\n<b/>\n</a>".
        for (int i = 0; i < children.size(); i++)
            b.append(children.get(i)).append('\n');
        return b.append("</").append(name).append('>').toString();
    }
}
