/*
 * A draggable puzzle piece that stores its name, maps it to the index compared with a
 * silhouette's, and holds the drag offsets and touch-down position that the screen's listeners
 * write and read.
 */
package com.welremex.puzzletoys;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

public class ToysCorrect extends ToysActor {
    public float offsetY;
    public float offsetX;
    public float originalY;
    public float originalX;
    public boolean dragable;
    private String animalName;

    public ToysCorrect(String animalName) {
        this.animalName = animalName;
        this.dragable = true;
    }

    public String getAnimalName() {
        return animalName;
    }

    /**
     * Gives the name's position in a fixed list, such as 0 for "a11", and -1 for any other name.
     */
    public int getAnimalIndex() {
        String[] animalNamesAll = {"a11", "a12", "a13", "a14"};
        for (int i = 0; i < animalNamesAll.length; i++) {

            if (getAnimalName().equals(animalNamesAll[i])) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void destroy() {
        // Removal is queued as an action, so it happens when the actor next acts, not at once as
        // in the base class.
        addAction(Actions.removeActor());
    }


}
