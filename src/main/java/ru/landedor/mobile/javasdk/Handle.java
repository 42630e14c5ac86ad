package ru.landedor.mobile.javasdk;

/**
 * Класс Handle содержит информацию о хендле.
 */
public class Handle {
	
	/**
	 * Хранит значение хендла.
	 */
    private int mHandle;
    
    /**
     * Конструктор.
     */
    public Handle() {
    	// -1 marks an invalid handle. No Java code here sets another value; only the native calls
    	// write it.
    	mHandle = -1;
    }
    
    /**
     * Получить значение хендла.
     * @return значение хендла
     */
    public int getValue() {
    	return mHandle;
    }
    
    /**
     * Проверка хендла на валидность.
     * @return {@code true} если хендл валиден иначе {@code false}
     */
    public boolean isValid() {
    	return mHandle != -1;
    }

}
