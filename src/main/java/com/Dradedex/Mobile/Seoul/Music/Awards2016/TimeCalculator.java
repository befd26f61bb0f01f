package com.Dradedex.Mobile.Seoul.Music.Awards2016;

import android.content.Context;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/** 특정 경과 시간 체크가 가능하도록 하는 클래스 */
public class TimeCalculator {

	private Context context;

	/** 생성자 */
	public TimeCalculator(Context context) {
		this.context = context;

	}

	/**
	 * 입력받은 날짜를 1970년1월1일~입력받은 날짜까지의 총 시간(Milliseconds= 1000분의1초)으로 환산함.
	 * 반환타입 long의 의미는 1970년1월1일~입력받은 날짜까지의 총 시간(Milliseconds= 1000분의1초)을 의미.
	 * 
	 * @param INT_Year
	 *            , INT_Month(0이 1월), INT_Days, INT_Hour, INT_Min,
	 * @return 1970년부터 해당 날짜까지의 Milliseconds(1000분의1초)값
	 */
	public static long DateToMilliseconds(int INT_Year, int INT_Month,
			int INT_Days, int INT_Hour, int INT_Min) {
		Calendar calendar = Calendar.getInstance();
		// Calendar클래스의 set(해당필드를 지정변경하는 메소드)를 이용해 날짜 지정
		calendar.set(INT_Year, INT_Month, INT_Days, INT_Hour, INT_Min, 0);
		// 초는 0으로 임의 지정
		// 지정해놓은 정보를 use
		return calendar.getTimeInMillis();
	}

	/**
	 * LONG_Milliseconds에 저장되어 있는 1970년1월1일~현재날짜까지의 총 시간(Milliseconds=
	 * 1000분의1초)을 기기 기본 시간대의 날짜 형식으로 표시해주는 메서드.
	 * 
	 * @param LONG_Milliseconds
	 * @return yyyy-MM-dd HH:mm 형식을 따라 반환.
	 */
	public static String MillisecondsToDate(long LONG_Milliseconds) {

		String pattern = "yyyy-MM-dd HH:mm";
		// Formats in the device's default locale and time zone.
		SimpleDateFormat formatter = new SimpleDateFormat(pattern);
		// 타임스탬프 클래스를 이용해 1970년에서부터 더해진 시간을 포메팅된 양식으로 전환해 반환
		return formatter.format(new Timestamp(LONG_Milliseconds));
	}
	
	// 1일 단위
	/**
	 * "년, 월, 일" 두개의 날짜를 받아 각 날짜를 캘린더 클래스 타입으로 만들어 그 사이의 경과 날짜를 구한다.<br>
	 * 
	 * @param INT_StartYear
	 *            : 비교 시작 날짜의 년<br>
	 * @param INT_StartMonth
	 *            : 비교 시작 날짜의 월<br>
	 * @param INT_StartDay
	 *            : 비교 시작 날짜의 일<br>
	 * @param INT_EndYear
	 *            : 비교 끝 날짜의 년<br>
	 * @param INT_EndMonth
	 *            : 비교 끝 날짜의 월<br>
	 * @param INT_EndDay
	 *            : 비교 끝 날짜의 일<br>
	 * @return 두 날짜 사이의 경과 시간을 Milliseconds로 반환.
	 */
	public static long DdayMilliseconds(int INT_StartYear, int INT_StartMonth,
			int INT_StartDay, int INT_EndYear, int INT_EndMonth, int INT_EndDay) {
		Calendar endDate = Calendar.getInstance(); // 차를 구하기 위해선 두개의 날짜를 캘린더
													// 클래스 타입으로 생성하고 이 둘을 차감해야한다.
		Calendar startDate = Calendar.getInstance();

		// The three-argument set() keeps the hour, minute, second and ms from getInstance(). These
		// largely cancel out, because both calendars are created at almost the same moment.
		// Example: (2016,0,1) to (2016,0,2) gives about 86,400,000.
		endDate.set(INT_EndYear, INT_EndMonth, INT_EndDay);
		startDate.set(INT_StartYear, INT_StartMonth, INT_StartDay);
		return endDate.getTimeInMillis() - startDate.getTimeInMillis();
	}

	/**
	 * "년, 월, 일, 시, 분" 두개의 날짜를 받아 각 날짜를 캘린더 클래스 타입으로 만들어 그 사이의 경과 시간을 구한다.<br>
	 * 
	 * @param INT_StartYear
	 *            : 비교 시작 날짜의 년<br>
	 * @param INT_StartMonth
	 *            : 비교 시작 날짜의 월<br>
	 * @param INT_StartDay
	 *            : 비교 시작 날짜의 일<br>
	 * @param INT_StartHour
	 *            : 비교 시작 날짜의 시<br>
	 * @param INT_StartMinute
	 *            : 비교 시작 날짜의 분<br>
	 * @param INT_EndYear
	 *            : 비교 끝 날짜의 년<br>
	 * @param INT_EndMonth
	 *            : 비교 끝 날짜의 월<br>
	 * @param INT_EndDay
	 *            : 비교 끝 날짜의 일<br>
	 * @param INT_EndHour
	 *            : 비교 끝 날짜의 시<br>
	 * @param INT_EndMinute
	 *            : 비교 끝 날짜의 분<br>
	 * @return 두 날짜 사이의 경과 시간을 Milliseconds로 반환.
	 */
	public static long DdayMilliseconds(int INT_StartYear, int INT_StartMonth,
			int INT_StartDay, int INT_StartHour, int INT_StartMinute,
			int INT_EndYear, int INT_EndMonth, int INT_EndDay, int INT_EndHour,
			int INT_EndMinute) {
		Calendar endDate = Calendar.getInstance(); // 차를 구하기 위해선 두개의 날짜를 캘린더
													// 클래스 타입으로 생성하고 이 둘을 차감해야한다.
		Calendar startDate = Calendar.getInstance();

		// The seconds and ms from creation time remain and mostly cancel out in the difference.
		endDate.set(INT_EndYear, INT_EndMonth, INT_EndDay, INT_EndHour,
				INT_EndMinute);
		startDate.set(INT_StartYear, INT_StartMonth, INT_StartDay,
				INT_StartHour, INT_StartMinute);
		// The result is negative when the end is before the start.
		return endDate.getTimeInMillis() - startDate.getTimeInMillis();
	}
}
