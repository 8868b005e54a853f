/*
 * Process-wide registry that forwards each account event to every registered plugin, in the order
 * the plugins were added.
 */
package com.dalvovex.kuku.parser.plugin;

import java.util.ArrayList;
import java.util.List;

public class PluginManager {
    private static final PluginManager instance = new PluginManager();
    private final List<Plugin> plugins = new ArrayList<Plugin>();

    public static PluginManager getInstance(){
        return instance;
    }

    /**
     * Returns the live list itself, so callers such as Project.initProject register plugins by
     * adding to it.
     */
    public List<Plugin> getPlugins(){
        return plugins;
    }

    public void eventOfRegister(String accountID){
        for (Plugin plugin : plugins){
            plugin.eventOfRegister(accountID);
        }
    }

    public void eventOfLogin(){
        for (Plugin plugin : plugins){
            plugin.eventOfLogin();
        }
    }

    public void eventOfPurchase(int cash){
        for (Plugin plugin : plugins){
            plugin.eventOfPurchase(cash);
        }
    }
}
