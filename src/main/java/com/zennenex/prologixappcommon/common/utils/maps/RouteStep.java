package com.zennenex.prologixappcommon.common.utils.maps;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

// One step of a fetched route: its spoken/shown instruction and the points it runs along
public class RouteStep {
    private final String htmlInstructions;
    private final List<LatLng> pathLet;

    RouteStep(String htmlInstructions, List<LatLng> pathLet) {
        this.htmlInstructions = htmlInstructions;
        this.pathLet = pathLet;
    }

    public String getHtmlInstructions() {
        return htmlInstructions;
    }

    public List<LatLng> getPathLet() {
        return pathLet;
    }
}
