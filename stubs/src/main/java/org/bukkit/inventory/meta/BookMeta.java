// Stand-in for Bukkit 1.8's BookMeta: the meta of a written book (title, author, pages).
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class BookMeta extends ItemMeta {
    private String title;
    private String author;
    private List<String> pages = new ArrayList<>();

    public void setTitle(String title) {
        this.title = title;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setPages(String... pages) {
        this.pages = new ArrayList<>(Arrays.asList(pages));
    }

    @Override
    public BookMeta clone() {
        BookMeta meta = (BookMeta) super.clone();
        meta.pages = new ArrayList<>(pages);
        return meta;
    }

    @Override
    public boolean equals(Object o) {
        return super.equals(o) && Objects.equals(title, ((BookMeta) o).title)
                && Objects.equals(author, ((BookMeta) o).author) && pages.equals(((BookMeta) o).pages);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), title, author, pages);
    }

    @Override
    public String toString() {
        return super.toString() + " title \"" + title + "\" author \"" + author + "\" pages " + pages;
    }
}
