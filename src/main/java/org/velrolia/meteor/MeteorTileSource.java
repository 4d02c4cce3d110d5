/*
 * Defines an osmdroid online tile source for radar layers, whose tile URLs are built from a type,
 * a layer and the map tile index.
 */
package org.velrolia.meteor;

public final class MeteorTileSource extends org.osmdroid.tileprovider.tilesource.OnlineTileSourceBase {

    public MeteorTileSource(final String t, final int res_id, final String layer) {
        // All three URL templates are the same, so any base URL picked yields one path; t "rain"
        // with layer "a" gives name "raina" and .../rain/a/{z}/{x}/{y}.png.
        super(t.concat(layer), (int) MeteorConstants.radarStep,
                (int) MeteorConstants.radarDuration, res_id, ".png",
                new String[] {ServerConfig.baseUrl("tiles.example") + "/" + t + "/" + layer + "/{z}/{x}/{y}.png",
                        ServerConfig.baseUrl("tiles.example") + "/" + t + "/" + layer + "/{z}/{x}/{y}.png",
                        ServerConfig.baseUrl("tiles.example") + "/" + t + "/" + layer + "/{z}/{x}/{y}.png"});
    }

    public MeteorTileSource(final String name, final int minZoom, final int maxZoom, final int tileSize,
                            final String extension, final String[] baseUrls, final int option) {
        super(name, minZoom, maxZoom, tileSize, extension, baseUrls);
    }

    @Override
    public final String getTileURLString(final long pMapTileIndex) {
        // The zoom level sits in the top bits of the tile index
        return getBaseUrl().replace("{z}", "" + org.osmdroid.util.MapTileIndex.getZoom(pMapTileIndex))
                .replace("{x}", "" + org.osmdroid.util.MapTileIndex.getX(pMapTileIndex))
                .replace("{y}", "" + org.osmdroid.util.MapTileIndex.getY(pMapTileIndex));
    }
}
