// Stand-in of Minecraft 1.20.1 for the superman mod: the server's advancements.
package net.minecraft.server;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.advancements.Advancement;
import net.minecraft.resources.ResourceLocation;

/**
 * Finds advancements by id among the data files on the class path: {@code <id>} is found when
 * {@code data/<namespace>/advancements/<path>.json} exists there and names at least one criterion.
 */
public class ServerAdvancementManager {
    private final Map<ResourceLocation, Optional<Advancement>> loaded = new HashMap<>();

    /** Host: the manager of a server. */
    public ServerAdvancementManager() {
    }

    /** getAdvancement: the advancement with this id, or null when there is no such data file. */
    public Advancement m_136041_(ResourceLocation id) {
        return loaded.computeIfAbsent(id, ServerAdvancementManager::load).orElse(null);
    }

    private static Optional<Advancement> load(ResourceLocation id) {
        String resource = "data/" + id.m_135827_() + "/advancements/" + id.m_135815_() + ".json";
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null) {
            loader = ServerAdvancementManager.class.getClassLoader();
        }
        try (InputStream in = loader.getResourceAsStream(resource)) {
            if (in == null) {
                return Optional.empty();
            }
            List<String> criteria = criteriaNames(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            // The game refuses an advancement without criteria, so it is not found either.
            return criteria.isEmpty() ? Optional.empty() : Optional.of(new Advancement(id, criteria));
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read " + resource, e);
        }
    }

    /**
     * The keys of the top-level "criteria" object of an advancement file. A small scan over the JSON
     * text: strings are skipped as units and nesting is counted, so only keys at the right depth count.
     */
    static List<String> criteriaNames(String json) {
        List<String> names = new ArrayList<>();
        int depth = 0;
        int criteriaDepth = -1;
        String lastString = null;
        for (int i = 0; i < json.length(); i++) {
            char c = json.charAt(i);
            if (c == '"') {
                int end = i + 1;
                StringBuilder text = new StringBuilder();
                while (end < json.length() && json.charAt(end) != '"') {
                    if (json.charAt(end) == '\\' && end + 1 < json.length()) {
                        end++;
                    }
                    text.append(json.charAt(end));
                    end++;
                }
                lastString = text.toString();
                i = end;
            } else if (c == ':') {
                if (depth == criteriaDepth && lastString != null) {
                    names.add(lastString);
                }
            } else if (c == '{' || c == '[') {
                if (c == '{' && depth == 1 && "criteria".equals(lastString)) {
                    criteriaDepth = depth + 1;
                }
                depth++;
                lastString = null;
            } else if (c == '}' || c == ']') {
                if (depth == criteriaDepth) {
                    criteriaDepth = -2;
                }
                depth--;
                lastString = null;
            } else if (c == ',') {
                lastString = null;
            }
        }
        return names;
    }
}
