// Stand-in for the M2M SDK's action handler base: an action that the inMarket server sends as JSON
// ({"type": ..., plus its config}), run with a context.
package com.nortafen.m2m.internal.actions;

import org.json.JSONObject;

public abstract class ActionHandler implements Runnable {
    private final JSONObject config;
    protected ActionHandlerContext context;

    protected ActionHandler(JSONObject config) {
        this.config = config;
    }

    public JSONObject getConfig() {
        return config;
    }

    public ActionHandler setContext(ActionHandlerContext context) {
        this.context = context;
        return this;
    }

    public enum Type {
        DISPLAY_INTERSTITIAL;

        public static ActionHandler factoryObject(JSONObject json) throws ActionHandlerFactoryException {
            String type = json.optString("type");
            if (DISPLAY_INTERSTITIAL.name().equalsIgnoreCase(type)) {
                return new DisplayInterstitialActionHandler(json);
            }
            throw new ActionHandlerFactoryException("No action handler for type \"" + type + "\"");
        }
    }
}
