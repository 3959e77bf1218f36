/*
 * Front-end timetable that reuses the back-end one and only replaces the day labels with Italian
 * day names.
 */
package it.belmedor.xtro.vw.components.fe;

import com.webobjects.appserver.WOContext;

import it.belmedor.xtro.vw.components.be.BETimetable;

public class Timetable extends BETimetable {
    public Timetable(WOContext context) {
        super(context);
    }

    @Override
    public String currentDayLabel(){
        // A value of 1 maps to Domenica and 7 to Sabato; any value outside 1 to 7 gives null.
        switch (indexShifted()){
            case 1: return "Domenica";
            case 2: return "Luned\u00EC";
            case 3: return "Marted\u00EC";
            case 4: return "Mercoled\u00EC";
            case 5: return "Gioved\u00EC";
            case 6: return "Venerd\u00EC";
            case 7: return "Sabato";
            default: return null;
        }
    }
}
