package com.talsarix.util;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The bots' names handed out while the program runs, beside those of the profiles on disk.
 */
public class NameRegistry {
    public static final Set names = Collections.synchronizedSet(new HashSet());
}
