/*
 * Article block whose two column classes depend on whether the first item of cc() has multimedia
 * and on whether the row index is even.
 */
package it.belmedor.xtro.vw.components.fe;

import com.webobjects.appserver.WOContext;

import it.belmedor.xtro.XTContainer;

public class VWBArticles extends VWBaseComponent {
    public VWBArticles(WOContext context) {
        super(context);
    }
    public XTContainer ccFirstMultimedia(){
        return (XTContainer)cc().valueForKeyPath("first.multimedia");
    }

    @Override
    public String col1Classes(){
        // Without multimedia, the first column is hidden and the second spans all 12 columns; with
        // it, even rows swap the two halves using push and pull.
        if (this.ccFirstMultimedia() == null){
            return "hidden";
        }else{
            return indexEven() ? "col-sm-6 col-sm-push-6" : "col-sm-6";
        }
    }


    @Override
    public String col2Classes(){
        if (this.ccFirstMultimedia() == null){
            return "col-sm-12";
        }else{
            return indexEven() ? "col-sm-6 col-sm-pull-6" : "col-sm-6";
        }
    }
}
