/*
 * Serializable, mutable holder for one heading string, read and written through its getter and
 * setter.
 */
package net.briverix.blackboxservice.model;

import java.io.Serializable;

public class HeadingModel implements Serializable{

    String headings;

    public String getHeadings() {
        return headings;
    }

    public void setHeadings(String headings) {
        this.headings = headings;
    }
}
