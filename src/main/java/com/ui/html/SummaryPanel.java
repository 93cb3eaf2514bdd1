/*
 * Shows HTML in a read-only editor pane inside a scroll pane. setHtml replaces the text and moves
 * the caret to the start, so the view goes back to the top.
 */
package com.ui.html;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * A panel showing an HTML text, read-only, scrolling when it is long.
 */
public class SummaryPanel extends JPanel {
    private final JEditorPane content = new JEditorPane("text/html", "");
    private final JScrollPane scroller = new JScrollPane(content);

    public SummaryPanel() {
        super(new BorderLayout());
        content.setEditable(false);
        add(scroller, BorderLayout.CENTER);
    }

    public JComponent getContent() {
        // The editor pane itself, for callers that need to style it or listen to it.
        return content;
    }

    /** The scrolling frame around the text. */
    public JComponent getViewport() {
        // This is the JScrollPane, not its inner JViewport.
        return scroller;
    }

    public void setHtml(String html) {
        content.setText(html);
        content.setCaretPosition(0);
    }
}
