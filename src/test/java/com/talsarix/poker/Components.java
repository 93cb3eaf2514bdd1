/*
 * Test helpers that start the program once and walk a container's component tree depth first,
 * parent before children, to find components by type or buttons by text. Each search walks the
 * whole tree again, so results reflect the window as it is at the time of the call.
 */
package com.talsarix.poker;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;

/** Finds the components of a window in the tests, in the order they are laid out. */
public class Components {
    /** The program as main starts it, once for all the test classes, with auto-deal off. */
    public static PokerApp app() throws Exception {
        // Auto-deal is turned off before start, so a hand begins only when a test presses deal.
        ClientContext.getPreferences().putBoolean("AUTO_DEAL", false);
        // Later calls reuse the running instance, so every test class shares one program and its
        // state.
        if (PokerApp.getInstance() == null)
            PokerApp.main(new String[0]);
        return PokerApp.getInstance();
    }

    /** Every component of the type within c, depth first. */
    public static List all(Container c, Class type) {
        List found = new ArrayList();
        for (int i = 0; i < c.getComponentCount(); i++) {
            Component child = c.getComponent(i);
            if (type.isInstance(child))
                found.add(child);
            // The walk goes into every container, including ones that matched, so nested matches
            // are found as well.
            if (child instanceof Container)
                found.addAll(all((Container) child, type));
        }
        return found;
    }

    /** The first component of the type within c, or null. */
    public static Component first(Container c, Class type) {
        List found = all(c, type);
        return found.isEmpty() ? null : (Component) found.get(0);
    }

    /** The button (or menu item, radio button) with the text within c, or null. */
    public static AbstractButton button(Container c, String text) {
        // The first button in tree order with exactly this text wins.
        List buttons = all(c, AbstractButton.class);
        for (int i = 0; i < buttons.size(); i++)
            if (text.equals(((AbstractButton) buttons.get(i)).getText()))
                return (AbstractButton) buttons.get(i);
        return null;
    }
}
