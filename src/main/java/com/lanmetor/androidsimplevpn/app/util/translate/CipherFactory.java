/*
 * Builds Cipher objects by name. A method string is looked up in a table of class names filled
 * from Fmt.getCiphers, and that class is instantiated reflectively with the method and key as its
 * two String constructor arguments. Failures are logged or printed and yield null.
 */
package com.lanmetor.androidsimplevpn.app.util.translate;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

public abstract class CipherFactory {
    public static Logger logger = Logger.getLogger(CipherFactory.class.getName());

    public static final Map<String, String> crypts = new HashMap<String, String>() {{
        putAll(Fmt.getCiphers());
    }};


    public static Cipher get(String method, String key){
        Cipher cipher = null;

        try {
            // An unknown method gives a null class name, so Class.forName throws inside getObj,
            // which returns null; get then returns null.
            String cipherString = crypts.get(method);
            cipher =(Cipher)getObj(cipherString, String.class,method,String.class,key);
        } catch (Exception e) {
            logger.info(e.getMessage());
        }
        return cipher;
    }

    public static Object getObj(String cipherClass,Object ... args){
        Object cypt = null;
        try {

            Class clazz = Class.forName(cipherClass);

            if (args.length == 0) {

                cypt = clazz.newInstance();

            }else if ((args.length & 1) == 0) {
                Class[] classes = new Class[args.length/2];
                for (int i = 0,j = 0; i < args.length; i+=2,j++){
                    classes[j] = (Class)args[i];
                }
                Constructor constructor = clazz.getConstructor(classes);

                Object[] obj_args = new Object[args.length/2];
                for (int i = 1,j = 0; i < args.length; i+=2,j++){
                    obj_args[j] = args[i];
                }

                cypt = constructor.newInstance(obj_args);

            }

        }catch (Exception e){
            e.printStackTrace();
        }

        return cypt;
    }
}
