package valvator.com.stop.stopbean;

//用于预约查询



public class AppointmentBean {
}
