package ru.landedor.mobile.javasdk;

/**
 * Класс ReturnValue содержит информацию о возвращаемом значении.
 */
public class ReturnValue {
	
	/**
	 * Хранит возвращаемое значение.
	 */
    private int mRetValue;
    
    /**
     * Конструктор.
     */
    public ReturnValue() {
    	// -1 means no value was set. SDK checks treat it as an error, and Dongle.close then keeps
    	// its handle.
    	mRetValue = -1;
    }
    
    /**
     * Установка возвращаемого значения.
     * @param retValue - возвращаемое значение
     */
    public void setValue(int retValue) {
    	mRetValue = retValue;
    }
    
    /**
     * Получить возвращаемое значение.
     * @return возвращаемое значение
     */
    public int getValue() {
    	return mRetValue;
    }

}
