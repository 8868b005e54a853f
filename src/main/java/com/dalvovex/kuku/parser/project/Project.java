/*
 * Loads the plugins named in the config and passes them the application; initProject must run
 * before onApplicationCreate, or no plugin is called.
 */
package com.dalvovex.kuku.parser.project;

import android.app.Application;
import android.text.TextUtils;

import com.dalvovex.kuku.parser.plugin.Plugin;
import com.dalvovex.kuku.parser.plugin.PluginManager;
import com.dalvovex.kuku.utils.ConfigUtil;

public class Project {
    /** 配置 plugins：插件类名，以逗号分隔 */
    public static void initProject(){
        String plugins = ConfigUtil.get("plugins");
        if (TextUtils.isEmpty(plugins)){
            return;
        }
        for (String className : plugins.split(",")){
            try {
                // Names are trimmed, so "a.B, c.D" works; a name that fails to load or isn't a
                // Plugin is printed and skipped.
                PluginManager.getInstance().getPlugins().add((Plugin) Class.forName(className.trim()).newInstance());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void onApplicationCreate(Application application){
        for (Plugin plugin : PluginManager.getInstance().getPlugins()){
            plugin.onApplicationCreate(application);
        }
    }
}
