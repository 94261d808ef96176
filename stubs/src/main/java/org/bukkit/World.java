// Stand-in for Paper's API.
package org.bukkit;

import java.util.List;

import org.bukkit.entity.Entity;

public interface World {
    String getName();

    Chunk[] getLoadedChunks();

    List<Entity> getEntities();
}
