/*
 * Describes one tab as a serializable bean: title, module, active flag, icon and an optional
 * nested Params holding a building id, a building name and a URL. Nothing is validated or derived,
 * and each accessor stores or returns its field as is. Params is a static nested class, so it can
 * be created and serialized without a Tab.
 */
package org.dravanex.android.mvc.entity;

import java.io.Serializable;

/**
 * One tab of a tab host screen, as listed in the "tabs" array of a response.
 */
public class Tab implements Serializable {

    private static final long serialVersionUID = -1184426337468950447L;

    /**
     * The tab's title.
     */
    private String txt;
    private String module;
    /**
     * False until setActive(true) is called, since boolean fields default to false.
     */
    private boolean active;
    private String icon;
    /**
     * Null when the tab came without a params object.
     */
    private Params params;

    public String getTxt() {
        return txt;
    }

    public void setTxt(String txt) {
        this.txt = txt;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    /**
     * May return null, so check it before reading buildingId or url.
     */
    public Params getParams() {
        return params;
    }

    public void setParams(Params params) {
        this.params = params;
    }

    /**
     * The building a tab's content comes from.
     */
    public static class Params implements Serializable {

        /**
         * Params has its own serialVersionUID because it is serialized as a separate class.
         */
        private static final long serialVersionUID = 6911416528796427305L;

        private String buildingId;
        private String buildinName;
        private String url;

        public String getBuildingId() {
            return buildingId;
        }

        public void setBuildingId(String buildingId) {
            this.buildingId = buildingId;
        }

        public String getBuildinName() {
            return buildinName;
        }

        public void setBuildinName(String buildinName) {
            this.buildinName = buildinName;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
