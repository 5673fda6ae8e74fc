/*
 * Holds one chosen answer id, stored as a string under choice_id.
 */
package br.com.beltebex.project.POJO;

public class Resposta {
    public String choice_id;
}
