/*
 * Holds one quiz question: its text, up to four option texts, the correct answer text, difficulty,
 * hint, category and a correctness flag. Answers are checked by comparing text with respuesta,
 * either a string passed in or the option picked by index 0 to 3. The three constructors differ
 * only in which fields they fill. Any field not passed stays null, and correcto always starts
 * false.
 */
package com.priravex.geniobiblico.Classes;

public class Preguntas {

    private int idPregunta;
    private String pregunta;
    private String opcionA;
    private String opcionB;
    private String opcionC;
    private String opcionD;
    private String respuesta;
    private String dificultad;
    private String pista;
    private String categoria;
    /**
     * Stored flag read by isCorrecto() and written only by setCorrecto; the two checking overloads
     * of isCorrecto never read or change it.
     */
    private boolean correcto;

    public  Preguntas(int _idPregunta,String _pregunta,String _respuesta,String _dificultad,String _pista,String _categoria){
        idPregunta = _idPregunta;
        pregunta = _pregunta;
        respuesta = _respuesta;
        dificultad = _dificultad;
        pista = _pista;
        categoria = _categoria;
        correcto = false;
    }

    /**
     * Options and category stay null with this constructor, so set them through setA to setD
     * before calling isCorrecto(int) on the result.
     */
    public  Preguntas(int _idPregunta,String _pregunta,String _respuesta,String _dificultad,String _pista){
        idPregunta = _idPregunta;
        pregunta = _pregunta;
        respuesta = _respuesta;
        dificultad = _dificultad;
        pista = _pista;
        correcto = false;
    }


    public Preguntas(int _idPregunta, String _pregunta, String _opcionA, String _opcionB, String _opcionC,String _opcionD,  String _respuesta,String _dificultad,String _pista,String _categoria) {
        idPregunta = _idPregunta;
        pregunta = _pregunta;
        opcionA = _opcionA;
        opcionB = _opcionB;
        opcionC = _opcionC;
        opcionD = _opcionD;
        respuesta = _respuesta;
        dificultad = _dificultad;
        pista = _pista;
        categoria = _categoria;
        correcto = false;
    }


    public boolean isCorrecto() {
        return  correcto;
    }
    /**
     * Exact, case-sensitive text match against respuesta; opcionElegida must be non-null because
     * equals is called on it.
     */
    public boolean isCorrecto(String opcionElegida) {
        return opcionElegida.equals(respuesta);
    }
    /**
     * Index 0 to 3 selects option A to D and compares that option's text with respuesta, so
     * respuesta holds the full answer text rather than a letter. For example, when opcionC and
     * respuesta hold the same text, index 2 returns true, while index 4 or -1 returns false.
     */
    public boolean isCorrecto(int opcionElegida) {
        switch (opcionElegida) {
            case 0:
                return opcionA.contentEquals(respuesta);
            case 1:
                return opcionB.contentEquals(respuesta);
            case 2:
                return opcionC.contentEquals(respuesta);
            case 3:
                return opcionD.contentEquals(respuesta);
            default:
                return false;
        }
    }
    public void setCorrecto(boolean correcto) {
        this.correcto = correcto;
    }

    public int getIdPregunta() {
        return idPregunta;
    }
    public void setIdPregunta(int idPregunta) {
        this.idPregunta = idPregunta;
    }


    public String getPregunta() {
        return pregunta;
    }
    public void setPregunta(String pregunta) {
        this.pregunta = pregunta;
    }

    public String getA() {
        return opcionA;
    }
    public void setA(String opcionA) {
        this.opcionA = opcionA;
    }

    public String getB() {
        return opcionB;
    }
    public void setB(String opcionB) {
        this.opcionB = opcionB;
    }

    public String getC() {
        return opcionC;
    }
    public void setC(String opcionC) {
        this.opcionC = opcionC;
    }

    public String getD() {
        return opcionD;
    }
    public void setD(String opcionD) {
        this.opcionD = opcionD;
    }

    public String getRespuesta() {
        return respuesta;
    }

    public void setRespuesta(String respuesta) {
        this.respuesta = respuesta;
    }

    public String getDificultad() {
        return dificultad;
    }

    public void setDificultad(String dificultad) {
        this.dificultad = dificultad;
    }

    public String getPista() {
        return pista;
    }

    public void setPista(String pista) {
        this.pista = pista;
    }

    public String getCategoria() {
        return categoria;
    }

    public void setCategoria(String categoria) {
        this.categoria = categoria;
    }
}
