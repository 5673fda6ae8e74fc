/*
 * A schedule category: a numeric id and its title.
 */
package br.com.beltebex.project.POJO;

public class CategoriaAgenda {
    public int id;
    public String title;
}
