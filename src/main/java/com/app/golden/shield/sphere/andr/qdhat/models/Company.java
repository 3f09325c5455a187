package com.app.golden.shield.sphere.andr.qdhat.models;

/**
 * An insurance company as get_companies.php sends it.
 */
public class Company {
    private final int id;
    private final String nameEn;
    private final String nameAr;

    public Company(int id, String nameEn, String nameAr) {
        this.id = id;
        this.nameEn = nameEn;
        this.nameAr = nameAr;
    }

    public int getID() {
        return id;
    }
}
