package com.evrivo.core;

import com.evrivo.wrappers.engine.JNIEngine;

import java.util.ArrayList;
import java.util.List;

// The directions of the open words base: one a list of the base, named by the list's code.
public class DictManager {
    private final List<Direction> directions = new ArrayList<Direction>();

    public DictManager(JNIEngine engine) {
        for (int list = 0; list < engine.getListCount(); list++) {
            String code = engine.getListCode(list);
            directions.add(new Direction(Utils.codeToId(code), Language.fromCode(code.substring(0, 2))));
        }
    }

    /** Direction ids in base order (en-ar first). */
    public final List<Integer> getDirectionIds() {
        List<Integer> ids = new ArrayList<Integer>();
        for (Direction direction : directions) {
            ids.add(direction.getId());
        }
        return ids;
    }

    /** The id of the direction whose source language has this language id, or -1. */
    public final int findDirection(int langId) {
        for (Direction direction : directions) {
            if (direction.getLanguage().getId() == langId) {
                return direction.getId();
            }
        }
        return -1;
    }

    public final Direction getDirection(int directionId) {
        for (Direction direction : directions) {
            if (direction.getId() == directionId) {
                return direction;
            }
        }
        return null;
    }
}
