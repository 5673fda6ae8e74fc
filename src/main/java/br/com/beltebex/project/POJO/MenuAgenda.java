/*
 * Wraps the list of schedule categories held in the categories field.
 */
package br.com.beltebex.project.POJO;

import java.util.List;

public class MenuAgenda {
    public List<CategoriaAgenda> categories;
}
