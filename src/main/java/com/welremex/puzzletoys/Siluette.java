/*
 * A drop target that stores its name, maps the name to a slot index and keeps a list of the pieces
 * placed on it.
 */
package com.welremex.puzzletoys;

import java.util.ArrayList;

public class Siluette extends ToysActor {

    public boolean dragable;
    private String forceName;
    private ArrayList<ToysCorrect> list = new ArrayList<ToysCorrect>();

    public Siluette(String forceName) {
        this.forceName = forceName;
        this.dragable = true;
    }

    public String getAnimalName() {
        return forceName;
    }


    /**
     * Returns the name's position in a fixed list, so "b13" gives 2; any other name gives -1.
     */
    public int getForceIndex() {
        String[] forceNamesAll = {"b11", "b12", "b13", "b14"};
        for (int i = 0; i < forceNamesAll.length; i++) {

            if (getAnimalName().equals(forceNamesAll[i])) {
                return i;
            }
        }
        return -1;
    }

    public void addAnimal(ToysCorrect animal) {
        list.add(animal);
    }


}
