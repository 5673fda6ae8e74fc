/*
 * A team with a numeric id and a name; TeamSpinnerAdapter displays the name and uses the id as the
 * item id.
 */
package br.com.beltebex.project.POJO;

public class Team {
    public int id;
    public String name;
}
