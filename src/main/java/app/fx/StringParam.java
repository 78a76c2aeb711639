/*
 * Name-value setting, type 3, which applyParams passes to setParams.
 */
package app.fx;

public class StringParam extends FxParamBase{
    public String value="";
    public StringParam(String n,String v){
        name=n;
        value=v;
    }
    @Override
    public int getType(){return 3;}
}
