/*
 * Maps each name to an ActionWindow, so outcomes can be recorded and queried per key. The map is
 * persisted either by Java serialization of the whole store or as text, one ActionWindow.toString
 * line per window. record creates a window of the default size the first time a key is seen and
 * marks the store dirty. Loads and completed saves clear the dirty flag. Lookups of unknown keys
 * return empty defaults, and the load and save methods catch their exceptions and return normally.
 */
package com.talsarix.poker.stats;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Maintain a database of ActionWindows, keyed by name.
 */

public class HistoryStore implements Serializable
{
    public HistoryStore(String fileName)
    {
        // Reads the text form; a missing file leaves the store empty.
        loadText(fileName);
    }

    public HistoryStore()
    {
    }

    public void saveBinary(String fileName)
    {
        // Only a save that went through marks the store clean.
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(fileName)))
        {
            out.writeObject(this);
            out.close();
            dirty = false;
        }
        catch(Exception e)
        {
            // The assert fires only when assertions are enabled; otherwise a failed write returns
            // quietly with dirty unchanged.
            assert(false);
        }
    }


    public void loadBinary(String fileName)
    {
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(fileName)))
        {
            HistoryStore loadStore = (HistoryStore)in.readObject();
            // Only the loaded map is taken over, and it replaces every current window.
            histories = loadStore.histories;
            in.close();
        }
        catch(FileNotFoundException e)
        {
            // Nothing to load.
        }
        catch(Exception e)
        {
        }

        // Reached on every path, so a missing or failed load also leaves the store marked clean.
        dirty = false;
    }

    public void saveText(String fileName)
    {
        // Only a save that went through marks the store clean.
        try (BufferedWriter out = new BufferedWriter(new FileWriter(fileName)))
        {
            // Hashtable enumeration order is unspecified, so line order can differ between saves;
            // loadText does not depend on it.
            Enumeration e = histories.keys();

            while(e.hasMoreElements())
            {
                String key = (String)e.nextElement();
                ActionWindow window = (ActionWindow)histories.get(key);
                out.write(window.toString() + "\n");
            }

            out.close();
            dirty = false;
        }
        catch(Exception e)
        {
            assert(false);
        }
    }

    public void loadText(String fileName)
    {

        try (BufferedReader input = new BufferedReader(new FileReader(fileName)))
        {
            String line = input.readLine();

            while(line != null)
            {
                // Lines that fail to parse are skipped.
                try
                {
                    ActionWindow window = new ActionWindow();
                    window.parse(line);
                    // Windows are keyed by their parsed name, so a later line with the same name
                    // replaces an earlier one. Lines stored before an outer read failure stay
                    // loaded.
                    histories.put(window.getName(), window);
                }
                catch(Exception ef)
                {
                }


                line = input.readLine();
            }

            input.close();
        }
        catch(FileNotFoundException e)
        {
            // ok, fine, nothing to load.
        }
        catch(Exception e)
        {
        }

        dirty = false;
    }

    public void merge(HistoryStore h)
    {
        Enumeration e = h.histories.elements();

        while(e.hasMoreElements())
        {
            ActionWindow newOne =
                new ActionWindow((ActionWindow)e.nextElement());
            histories.put(newOne.getName(), newOne);
        }

        // The merged windows are not saved yet.
        dirty = true;
    }

    public Distribution3 getDistribution(String key)
    {
        ActionWindow window = (ActionWindow)histories.get(key);

        if(window != null)
            return window.toDistribution();
        else
        {
            // An unknown key yields all-zero weights.
            return new Distribution3();
        }
    }

    public double getFrequency(String key, int action)
    {
        ActionWindow window = (ActionWindow)histories.get(key);

        if(window != null)
            return window.frequency(action);

        return 0.0;
    }

    public int getCount(String key)
    {
        ActionWindow window = (ActionWindow)histories.get(key);

        if(window != null)
            return window.size();
        else
            return 0;
    }

    /** Add a sample to this key. */

    public void record(int action, String key)
    {
        ActionWindow w = (ActionWindow)histories.get(key);

        if(w == null)
        {
            // A new key gets the default window size of 40.
            w = new ActionWindow(key);
            histories.put(key, w);
        }

        w.record(action);

        dirty = true;
    }

    public boolean isDirty()
    {
        return dirty;
    }

    public void decay(int validWindow)
    {
        Enumeration e = histories.elements();

        while(e.hasMoreElements())
        {
            ActionWindow w = (ActionWindow)e.nextElement();
            // After this each window holds at most validWindow entries; the dirty flag is not
            // touched.
            w.truncate(validWindow);
        }
    }

    private Hashtable histories = new Hashtable();
    private boolean dirty = false;
}
